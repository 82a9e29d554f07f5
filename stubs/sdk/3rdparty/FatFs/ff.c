/* Stand-in for the FT9xx SDK FatFs source (not SDK code). */
#include "ff.h"
