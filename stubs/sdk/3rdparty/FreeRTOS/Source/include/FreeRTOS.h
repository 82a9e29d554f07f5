/* Stand-in for the FT9xx SDK FreeRTOS header (not SDK code). */
#include "FreeRTOSConfig.h"
