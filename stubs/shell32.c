/* Stand-in for the Windows shell32 library: its one function that the program calls prints the id. */
#include <stdio.h>
#include <wchar.h>

int SetCurrentProcessExplicitAppUserModelID(const wchar_t *appID) {
    fprintf(stderr, "SetCurrentProcessExplicitAppUserModelID: %ls\n", appID);
    return 0;
}
