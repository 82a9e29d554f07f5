#include "eve.h"
void eve_init(void) { }
