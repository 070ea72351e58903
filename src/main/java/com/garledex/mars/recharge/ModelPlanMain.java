/*
 * Groups a Category string with a list of ModelPlanSub entries, each reachable through a plain
 * getter and setter.
 */
package com.garledex.mars.recharge;

import java.util.List;

public class ModelPlanMain {

    private String Category;
    private List<ModelPlanSub> Plandetails;

    public String getCategory() {
        return Category;
    }
    public void setCategory(String category) {
        Category = category;
    }
    /**
     * Returns the stored list itself, so changes made through it show in this object; it is null
     * until set.
     */
    public List<ModelPlanSub> getPlandetails() {
        return Plandetails;
    }
    public void setPlandetails(List<ModelPlanSub> plandetails) {
        Plandetails = plandetails;
    }

}
