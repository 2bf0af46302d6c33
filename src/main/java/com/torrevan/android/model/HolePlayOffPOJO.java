/*
 * Holds one hole's data as strings: its number, par, length in yards and in metres, a comment and
 * a course_hole value. Every value stays as text, so callers must parse numbers themselves and
 * allow null for any field that was never set.
 */
package com.torrevan.android.model;

public class HolePlayOffPOJO {
    /**
     * Yards and metres are stored separately, and nothing here converts one to the other.
     */
    private String yards;
    private String comment;
    private String no;
    private String metres;
    private String par;
    private String course_hole;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMetres() {
        return metres;
    }

    public void setMetres(String metres) {
        this.metres = metres;
    }

    public String getYards() {
        return yards;
    }

    public void setYards(String yards) {
        this.yards = yards;
    }

    public String getPar() {
        return par;
    }

    public void setPar(String par) {
        this.par = par;
    }

    public String getCourse_hole() {
        return course_hole;
    }

    public void setCourse_hole(String course_hole) {
        this.course_hole = course_hole;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
