#!/usr/bin/env bash
# Builds the program, starts the stand-in servers from stubs/ on 127.0.0.1 and runs the shell
# multime.MultiME in MicroEmulator's window (under xvfb-run where there is no display).
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/classes:$(cat target/cp.txt)"
java -cp "$CP" standin.MessagingServer &
java -cp "$CP" standin.SmsService &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
RUN="java -cp $CP -Dphonebook.file=stubs/data/phonebook.vcf org.microemu.app.Main --quit multime.MultiME --propertiesjad multime.jad"
if [ -n "$DISPLAY" ]; then
  $RUN
else
  xvfb-run -a -s "-screen 0 1024x768x24" $RUN
fi
