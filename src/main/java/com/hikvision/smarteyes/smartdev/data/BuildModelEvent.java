package com.hikvision.smarteyes.smartdev.data;

/**
 * EventBus event of the face build: progress while building, done with 100 at the end.
 */
public class BuildModelEvent {
    private boolean done;
    private int process;

    public BuildModelEvent(boolean done, int process) {
        this.done = done;
        this.process = process;
    }

    public boolean isDone() {
        return done;
    }

    @Override
    public String toString() {
        return "BuildModelEvent{done=" + done + ", process=" + process + '}';
    }
}
