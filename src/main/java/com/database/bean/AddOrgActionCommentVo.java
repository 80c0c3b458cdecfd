/*
 * Adds nothing; it gives the same reply shape another type name.
 */
package com.database.bean;

public class AddOrgActionCommentVo extends AddOrgActionComment {
}
