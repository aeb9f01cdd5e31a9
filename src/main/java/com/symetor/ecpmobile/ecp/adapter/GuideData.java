/*
 * Holds one guide entry: a numeric id, a selectOrg string and a display name, with plain
 * accessors. equals and hashCode compare only selectOrg and name. Entries that differ only in id
 * are therefore treated as the same entry in lists and hash-based collections.
 */
package com.symetor.ecpmobile.ecp.adapter;

import java.util.Objects;

public class GuideData {
    private int id;
    private String selectOrg;
    private String name;

    @Override
    public String toString() {
        return "GuideData{" +
                "id=" + id +
                ", selectOrg='" + selectOrg + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public GuideData(int id, String selectOrg, String name) {
        this.id = id;
        this.selectOrg = selectOrg;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSelectOrg() {
        return selectOrg;
    }

    public void setSelectOrg(String selectOrg) {
        this.selectOrg = selectOrg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass comparison, a subclass instance never equals a GuideData.
        if (o == null || getClass() != o.getClass()) return false;
        GuideData guideData = (GuideData) o;
        return Objects.equals(selectOrg, guideData.selectOrg) &&
                Objects.equals(name, guideData.name);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects always hash alike; id is left out.
        return Objects.hash( selectOrg, name);
    }
}
