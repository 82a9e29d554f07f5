/* Stand-in for the FT9xx SDK FreeRTOS source (not SDK code). */
#include "FreeRTOS.h"
