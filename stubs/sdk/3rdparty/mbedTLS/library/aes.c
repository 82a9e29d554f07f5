/* Stand-in for the FT9xx SDK mbedTLS source (not SDK code). */
#include "mbedtls_config.h"
