/*
 * Groups a going activity, a future activity and a cat_tree list. Each is public and also exposed
 * through plain accessors.
 */
package com.dramevio.model;

import java.util.List;

public class GoModel {
    public GoingActivityModel goingActivity;
    public FutureActivityModel futureActivity;
    /**
     * Null until setCat_tree runs. The getter hands back the stored list, so edits made through it
     * change this model.
     */
    public List<Cat_treeModel> cat_tree;

    public GoingActivityModel getGoingActivity() {
        return goingActivity;
    }

    public void setGoingActivity(GoingActivityModel goingActivity) {
        this.goingActivity = goingActivity;
    }

    public FutureActivityModel getFutureActivity() {
        return futureActivity;
    }

    public void setFutureActivity(FutureActivityModel futureActivity) {
        this.futureActivity = futureActivity;
    }

    public List<Cat_treeModel> getCat_tree() {
        return cat_tree;
    }

    public void setCat_tree(List<Cat_treeModel> cat_tree) {
        this.cat_tree = cat_tree;
    }
}
