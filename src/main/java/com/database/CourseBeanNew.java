/*
 * No setters follow the constructor, and nothing checks that startNum or step is positive or that
 * the course is non-null. By the stated meaning, startNum 3 with step 2 covers periods 3 and 4.
 */
package com.database;

import com.database.bean.MyTableInfo;

/**
 * A course placed in the timetable: its first period, how many periods it spans, and the course.
 */
public class CourseBeanNew {
    private int startNum;
    private int step;
    private MyTableInfo.DataEntity courseListBeen;

    public CourseBeanNew(int startNum, int step, MyTableInfo.DataEntity courseListBeen) {
        this.startNum = startNum;
        this.step = step;
        this.courseListBeen = courseListBeen;
    }

    public int getStartNum() {
        return startNum;
    }

    public int getStep() {
        return step;
    }

    public MyTableInfo.DataEntity getCourseListBeen() {
        return courseListBeen;
    }
}
