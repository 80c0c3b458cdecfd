/*
 * Holds a response made of an error code, an error message and one rollcall task, each read and
 * written through plain getters and setters with no checks. The task sits in the nested
 * RollcallTaskEntity, which pairs a task id with an on/off flag.
 */
package com.database;

public class CyclePeiZhi {
    private int errcode;
    private String errmsg;
    /**
     * Null until setRollcallTask is called, so a caller must check it before reading the task's
     * fields.
     */
    private RollcallTaskEntity rollcallTask;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public RollcallTaskEntity getRollcallTask() {
        return rollcallTask;
    }

    public void setRollcallTask(RollcallTaskEntity rollcallTask) {
        this.rollcallTask = rollcallTask;
    }

    public static class RollcallTaskEntity {
        private String taskId;
        /**
         * False until set, as Java defaults a boolean field.
         */
        private boolean enabled;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
