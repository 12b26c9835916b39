#!/bin/bash
# Builds the app on Capacitor's Android library and runs its test under Robolectric.
set -e
T=target C=node_modules/@capacitor/android/capacitor/src/main
npm ci
mkdir -p $T/gen $T/cls/com/android/tools
D=$(printf '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>' \
  androidx.appcompat appcompat 1.4.2 aar androidx.coordinatorlayout coordinatorlayout 1.2.0 aar androidx.webkit webkit 1.12.1 aar \
  org.apache.cordova framework 10.1.1 aar org.robolectric robolectric 4.18.1 jar junit junit 4.13.2 jar \
  org.robolectric android-all 14-robolectric-10818077 jar)
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>$D</dependencies></project>" > $T/pom.xml
mvn -q -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=lib
CP=$(ls $T/lib/*.jar | tr '\n' :) S= P=
for f in $T/lib/*.aar; do
  u=${f%.aar}; unzip -qo $f -d $u; CP=$CP$u/classes.jar:
  [ -d $u/res ] && S="$S -S $u/res" P=$P$(grep -o 'package="[^"]*' $u/AndroidManifest.xml | cut -c10-):
done
sed -i 's/<id name=/<item type="id" name=/' $T/lib/*/res/values/values.xml
aapt package -f -m -J $T/gen -F $T/app.apk --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $S \
  -I $T/lib/android-all-*.jar -A src/main/assets -A $C/assets --extra-packages ${P%:} --custom-package com.getcapacitor.android
echo android_resource_apk=$PWD/$T/app.apk > $T/cls/com/android/tools/test_config.properties
javac -d $T/cls -cp $CP $(find src/main/java src/test/java $C/java $T/gen -name '*.java')
java -cp $T/cls:$CP org.junit.runner.JUnitCore ixviria.bhogavatiseva.com.MainActivityTest
