#!/bin/bash
# Starts the app in its host (Robolectric, src/test/java/com/alvara/dt56/host/AppStart.java) with
# the device stand-ins (stubs/board/board.py on pseudo-terminals, stubs/native-lib), then plays
# the given steps as the user's finger:
#   ./run.sh [step ...]
#     view_id_name            tap that view in the topmost window (activity or dialog)
#     ~view_id_name           long press that view
#     view_id=text            type text into that text field (only one a finger could type into:
#                             shown, enabled, focusable in touch mode)
#     view_id=N               on a spinner or a list: pick row N, counted from 0 (a parameter
#                             spinner's own list dialog is then confirmed)
#     view_id=2026-12-20      set that date picker;  view_id=08:30  set that time picker
#     @keys:L1,L2,...         press the open number keyboard's keys by their labels (OK, DEL,
#                             CANCEL too)
#     @touch:view_id:x,y      touch at that point (px) inside the view
#     @drag:view_id:x1,y1:x2,y2  drag a finger inside the view from one point to the other
#     @screen_off, @screen_on the screen going off / on (the broadcasts the app listens for)
#     1500                    let the app run that many milliseconds
#     @back                   press the BACK key
# Example: ./run.sh lin_pile_detection 3000
# Prints the texts of the topmost window after each step and writes a screenshot to
# <build dir>/host/screen.png. Run folder <build dir>/host: storage volumes (storage/...), stand-in
# devices (dev/...), transcript.txt, logcat.txt (Android log), board.log, and the app's shared
# preferences (shared_prefs/), kept with the database and storage for the next run: the same device
# starts again. To start from a new device, remove the run folder (rm -rf <build dir>/host).
# Environment: BUILD_DIR (default target), MVN_ARGS (extra Maven arguments, e.g. -o),
#              BOARD_ARGS (extra arguments for board.py, e.g. "--interval 1 --battery 50"),
#              HC_PORT (port of the HC server stand-in, default 2234).
# The HC data server stand-in (stubs/hcserver/hc_server.py) runs on 127.0.0.1:$HC_PORT with its
# database, download folder (files/) and log in <build dir>/host/hcserver; the app reaches it once
# its server address is set to it, e.g. steps: lin_setting net_set server_set
# et_serverIp=127.0.0.1 et_serverPort=2234 bt_sure
set -u
cd "$(dirname "$0")" || exit 1
ROOT=$(pwd)
BUILD_DIR=${BUILD_DIR:-target}
HOST=$ROOT/$BUILD_DIR/host
MVN="mvn -q -B -DbuildDir=$BUILD_DIR ${MVN_ARGS:-}"

mkdir -p "$HOST/dev"
printf '%s\n' "$@" > "$HOST/steps.txt"

# build (app, resources, native stand-in library, test classes)
$MVN test-compile || { echo "build failed"; exit 1; }

BOARD_PID=""
stop_board() {
    if [ -n "$BOARD_PID" ]; then
        kill -TERM "$BOARD_PID" 2>/dev/null
        wait "$BOARD_PID" 2>/dev/null
        BOARD_PID=""
    fi
}
HC_PID=""
stop_hc() {
    if [ -n "$HC_PID" ]; then
        kill -TERM "$HC_PID" 2>/dev/null
        wait "$HC_PID" 2>/dev/null
        HC_PID=""
    fi
}
trap 'stop_board; stop_hc' EXIT
trap 'exit 130' INT TERM

export DT56_DEV_ROOT=$HOST
if [ -f stubs/board/board.py ]; then
    rm -f "$HOST/board.ready" "$HOST/board.shutdown"
    python3 stubs/board/board.py --root "$HOST" ${BOARD_ARGS:-} > "$HOST/board.log" 2>&1 &
    BOARD_PID=$!
    for _ in $(seq 1 100); do
        [ -f "$HOST/board.ready" ] && break
        kill -0 "$BOARD_PID" 2>/dev/null || break
        sleep 0.1
    done
    if [ ! -f "$HOST/board.ready" ]; then
        echo "board stand-in did not start:"; cat "$HOST/board.log"; exit 1
    fi
    echo "board stand-in running (pid $BOARD_PID), devices in $HOST/dev"
else
    echo "(no board stand-in in stubs/board: serial devices will be missing)"
fi

HC_DIR=$HOST/hcserver
mkdir -p "$HC_DIR"
rm -f "$HC_DIR/hcserver.port"
python3 stubs/hcserver/hc_server.py --root "$HC_DIR" --port "${HC_PORT:-2234}" > "$HC_DIR/hcserver.log" 2>&1 &
HC_PID=$!
for _ in $(seq 1 50); do
    [ -f "$HC_DIR/hcserver.port" ] && break
    kill -0 "$HC_PID" 2>/dev/null || break
    sleep 0.1
done
if [ -f "$HC_DIR/hcserver.port" ]; then
    echo "HC server stand-in running (pid $HC_PID) on 127.0.0.1:${HC_PORT:-2234}, folder $HC_DIR"
else
    echo "(HC server stand-in did not start, see $HC_DIR/hcserver.log)"; HC_PID=""
fi

$MVN test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.steps.file="$HOST/steps.txt" -Dhost.dir="$HOST" -Ddt56.dev.root="$HOST"
RC=$?
stop_board
stop_hc
exit $RC
