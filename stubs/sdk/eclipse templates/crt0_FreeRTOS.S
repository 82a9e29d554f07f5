/* Stand-in for the FT9xx SDK start-up code template crt0_FreeRTOS.S (not SDK code). */
	.global _start
