package net.dortevo.xctool;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Configuration handed from XCDeam.init to XCDeam.initDeam.
 */
final class DeamConfig {
    String rootFsPath;
    String cachePath;
    int audioProvPipe;
    int videoProvPipe;
    int audioConsPipe;
    int videoConsPipe;
    int audioProvProc0;
    int videoProvProc0;
    int audioConsProc0;
    int videoConsProc0;
    int audioProvProc1;
    int videoProvProc1;
    int audioConsProc1;
    int videoConsProc1;
    ArrayList<Pair<Integer, Integer>> audioFeatures;
    ArrayList<Pair<Integer, Integer>> videoFeatures;

    DeamConfig() {
    }
}
