#!/usr/bin/env bash
# Starts the DB2 stand-in: an H2 TCP server on localhost:50000 holding database admira, made anew
# with the DMAE schema and the starting data, for user dmae and the password given as $1.
# Run it after the build (mvn -B verify); it keeps running until it is stopped.
set -e
cd "$(dirname "$0")/.."
password=${1:?usage: bash stubs/start-db.sh PASSWORD}
cp="target/classes:target/lib/*"
rm -rf target/db
java -cp "$cp" org.h2.tools.Server -tcp -tcpPort 50000 -ifNotExists -baseDir "$PWD/target/db" &
until (exec 3<>/dev/tcp/localhost/50000) 2>/dev/null; do sleep 0.5; done
for script in src/main/resources/dmae.sql stubs/data.sql; do
	java -cp "$cp" org.h2.tools.RunScript -url "jdbc:h2:tcp://localhost:50000/admira;MODE=DB2" \
		-user dmae -password "$password" -script "$script"
done
echo "DB2 stand-in ready on localhost:50000, database admira"
wait
