/*
 * Holds an errcode and a list of RuleItem entries, each carrying only notes text. errcode is an
 * int, so an unset value reads as 0. list is null until setList is called.
 */
package com.jaldatia.entity;

import java.util.List;

public class IntegtralRuleEntity {
    private int errcode;
    private List<RuleItem> list;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public List<RuleItem> getList() {
        return list;
    }

    public void setList(List<RuleItem> list) {
        this.list = list;
    }

    public static class RuleItem {
        private String notes;

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }
    }
}
