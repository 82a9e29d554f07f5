# Stand-in for the FT9xx SDK's gdb start-up file (not the real file): the real one sets up the FT32 target.
set pagination off
