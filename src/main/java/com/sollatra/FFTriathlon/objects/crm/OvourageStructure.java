/*
 * Mutable node of a tree that holds its links twice: as ids in parentId and ovourageId, and as
 * object references in parent and children. Nothing here keeps the two forms in step or sets a
 * child's parent when it is added to a list, so whoever builds the tree has to set both sides
 * itself. level, status, opening and hasAccess are plain values kept for callers, with no rule
 * applied to them.
 */
package com.sollatra.FFTriathlon.objects.crm;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of an ouvrage's structure tree, also used for store families and subfamilies.
 */
public class OvourageStructure {
    private long id;
    private String name;
    private long parentId;
    private long ovourageId;
    private long level;
    private int status;
    /**
     * Starts as an empty ArrayList, so getChildren() is non-null until setChildren(null) is
     * called; setChildren() keeps the list it is given, so changes to that list show up here.
     */
    private List<OvourageStructure> children = new ArrayList<>();
    private OvourageStructure parent;
    private boolean opening;
    private boolean hasAccess;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getOvourageId() {
        return ovourageId;
    }

    public void setOvourageId(long ovourageId) {
        this.ovourageId = ovourageId;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<OvourageStructure> getChildren() {
        return children;
    }

    public void setChildren(List<OvourageStructure> children) {
        this.children = children;
    }

    public OvourageStructure getParent() {
        return parent;
    }

    public void setParent(OvourageStructure parent) {
        this.parent = parent;
    }

    /**
     * This and getOpening() both return opening, so either name gives the same value.
     */
    public boolean isOpening() {
        return opening;
    }

    public boolean getOpening() {
        return opening;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }

    public boolean getHasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }
}
