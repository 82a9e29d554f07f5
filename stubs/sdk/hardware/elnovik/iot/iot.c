/* Stand-in for the FT9xx SDK IoT library source (not SDK code). */
#include "iot_config.h"
