#include "FreeRTOSConfig.h"
