/*
 * Stand-in for the app's native engine libnative.so (networking and media core), which cannot
 * be had here. Built by the project's pom with gcc against the JDK's JNI headers.
 */
#include <jni.h>
