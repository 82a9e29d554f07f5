/* Stand-in for the FT9xx SDK tinyprintf source (not SDK code). */
#include "tinyprintf.h"
