#include "sdcard.h"
int sdcard_init(void) { return 0; }
