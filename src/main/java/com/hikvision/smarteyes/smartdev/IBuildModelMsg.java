package com.hikvision.smarteyes.smartdev;

/**
 * Build-model progress callback; when set it takes the place of the BuildModelEvent post.
 */
public interface IBuildModelMsg {
    void onBuildModelMsg(boolean done, int process);
}
