# Stand-in for the FT9xx SDK's GDB bridge (not the real tool): it only records that it was started and with what.
import os, sys, tempfile
open(os.path.join(tempfile.gettempdir(), "ft9xx-gdb_bridge.log"), "a").write("gdb_bridge " + " ".join(sys.argv[1:]) + "\n")
