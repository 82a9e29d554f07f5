/* Stand-in for the FT9xx SDK start-up code template crt0_D2XX.S (not SDK code). */
	.global _start
