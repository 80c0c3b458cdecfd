/*
 * Describes one group circle: its id, image, introduction, member count, member list, tags and
 * three ringtheme values. The whole object is Serializable. Member implements Serializable as
 * well, because its instances travel inside the menbers list when the object is serialized.
 */
package com.jaldatia.entity;

import java.io.Serializable;
import java.util.List;

public class GroupCircleDetailEntity implements Serializable {
    private String id;
    private String image;
    private String introduce;
    /**
     * menberNumber is a separate String and is never derived from menbers. It can therefore
     * disagree with menbers.size(), for example reading "120" while only a few members are listed,
     * so do not assume the two match.
     */
    private String menberNumber;
    /**
     * The field is named menbers. The setter keeps the given list, and its elements must stay
     * Serializable, or writing this object throws NotSerializableException.
     */
    private List<Member> menbers;
    /**
     * tags is null until set, and an empty list is also possible, so check for both before
     * reading.
     */
    private List<String> tags;
    private String ringthemeImg;
    private String ringthemeNum;
    /**
     * The three ringtheme fields are independent Strings. Nothing ties ringthemeNum to any count
     * held elsewhere.
     */
    private String ringthemeTheme;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getMenberNumber() {
        return menberNumber;
    }

    public void setMenberNumber(String menberNumber) {
        this.menberNumber = menberNumber;
    }

    public List<Member> getMenbers() {
        return menbers;
    }

    public void setMenbers(List<Member> menbers) {
        this.menbers = menbers;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getRingthemeImg() {
        return ringthemeImg;
    }

    public void setRingthemeImg(String ringthemeImg) {
        this.ringthemeImg = ringthemeImg;
    }

    public String getRingthemeNum() {
        return ringthemeNum;
    }

    public void setRingthemeNum(String ringthemeNum) {
        this.ringthemeNum = ringthemeNum;
    }

    public String getRingthemeTheme() {
        return ringthemeTheme;
    }

    public void setRingthemeTheme(String ringthemeTheme) {
        this.ringthemeTheme = ringthemeTheme;
    }

    public static class Member implements Serializable {
        private String personPhoto;

        public String getPersonPhoto() {
            return personPhoto;
        }

        public void setPersonPhoto(String personPhoto) {
            this.personPhoto = personPhoto;
        }
    }
}
