/* Stand-in for the FT9xx SDK IoT lwipopts.h template (not SDK code). */
#define NO_SYS 0
