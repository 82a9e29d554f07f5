/* Stand-in for the FT9xx SDK linker script ldscript.ld (not SDK code). */
ENTRY(_start)
