/* Stand-in for the FT9xx SDK lwIP source (not SDK code). */
#include "lwipopts.h"
