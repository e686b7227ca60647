package com.hikvision.smarteyes.smartdev.data;

/**
 * The face task command sent to the face service as JSON (0 none, 1 detect, 2 capture,
 * 3 identify, ...).
 */
public class TaskParam {
    private int taskCmd;

    public int getTaskCmd() {
        return taskCmd;
    }

    public void setTaskCmd(int taskCmd) {
        this.taskCmd = taskCmd;
    }
}
