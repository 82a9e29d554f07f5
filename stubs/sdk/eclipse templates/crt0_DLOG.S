/* Stand-in for the FT9xx SDK start-up code template crt0_DLOG.S (not SDK code). */
	.global _start
