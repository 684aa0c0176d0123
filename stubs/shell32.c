/* Stand-in for the Windows shell32 library: only the app user model id call, which prints the id. */
#include <stdio.h>
#include <wchar.h>

int SetCurrentProcessExplicitAppUserModelID(const wchar_t *appID) {
    printf("SetCurrentProcessExplicitAppUserModelID: %ls\n", appID);
    fflush(stdout);
    return 0;
}
