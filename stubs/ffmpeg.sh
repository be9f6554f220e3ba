#!/bin/bash
# Stand-in for the app's own ffmpeg binary, which on a device lies at /data/data/<package>/ffmpeg:
# links Debian's ffmpeg there. Run by .ci/run.
set -e
mkdir -p /data/data/com.eldetro.MusicVideoMaker
ln -sf "$(command -v ffmpeg)" /data/data/com.eldetro.MusicVideoMaker/ffmpeg
