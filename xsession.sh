#!/bin/sh
# Runs a command on the current X display (Xvfb here) with what a desktop gives the program: a
# window manager that offers window opacity (icewm, its task bar off; Tray sets a dialog's
# opacity) and a system tray host (trayer). Both are stopped when the command ends.
# Usage: xvfb-run -a -s "-screen 0 1280x1024x24" sh xsession.sh COMMAND...
config=$(mktemp -d)
echo "ShowTaskBar=0" > "$config/preferences"
ICEWM_PRIVCFG=$config icewm >/dev/null 2>&1 &
wm=$!
sleep 1
trayer --edge bottom --widthtype pixel --width 200 --heighttype pixel --height 32 >/dev/null 2>&1 &
tray=$!
sleep 1
"$@"
status=$?
kill $tray $wm 2>/dev/null
rm -rf "$config"
exit $status
