/*
 * Stand-in for the analysis-inventory CBB's handler result: rows and relations to add, update and delete, and update
 * expressions. Every list is empty, never null, until set; setting null keeps an empty list.
 */
package com.huawei.nce.anly.inv.cbb.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.huawei.nce.anly.inv.cbb.InvRelationModel;

public class ResChgResult {
    private List<Map<String, Object>> addDatas = new ArrayList<>();

    private List<Map<String, Object>> updateDatas = new ArrayList<>();

    private List<Map<String, Object>> delDatas = new ArrayList<>();

    private List<InvRelationModel> addRelDatas = new ArrayList<>();

    private List<InvRelationModel> updateRelDatas = new ArrayList<>();

    private List<InvRelationModel> delRelDatas = new ArrayList<>();

    private List<ResUpdateExpress> expressions = new ArrayList<>();

    private List<ResUpdateExpress> relExpressions = new ArrayList<>();

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public List<Map<String, Object>> getAddDatas() {
        return addDatas;
    }

    public void setAddDatas(List<Map<String, Object>> addDatas) {
        this.addDatas = orEmpty(addDatas);
    }

    public List<Map<String, Object>> getUpdateDatas() {
        return updateDatas;
    }

    public void setUpdateDatas(List<Map<String, Object>> updateDatas) {
        this.updateDatas = orEmpty(updateDatas);
    }

    public List<Map<String, Object>> getDelDatas() {
        return delDatas;
    }

    public void setDelDatas(List<Map<String, Object>> delDatas) {
        this.delDatas = orEmpty(delDatas);
    }

    public List<InvRelationModel> getAddRelDatas() {
        return addRelDatas;
    }

    public void setAddRelDatas(List<InvRelationModel> addRelDatas) {
        this.addRelDatas = orEmpty(addRelDatas);
    }

    public List<InvRelationModel> getUpdateRelDatas() {
        return updateRelDatas;
    }

    public void setUpdateRelDatas(List<InvRelationModel> updateRelDatas) {
        this.updateRelDatas = orEmpty(updateRelDatas);
    }

    public List<InvRelationModel> getDelRelDatas() {
        return delRelDatas;
    }

    public void setDelRelDatas(List<InvRelationModel> delRelDatas) {
        this.delRelDatas = orEmpty(delRelDatas);
    }

    public List<ResUpdateExpress> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<ResUpdateExpress> expressions) {
        this.expressions = orEmpty(expressions);
    }

    public List<ResUpdateExpress> getRelExpressions() {
        return relExpressions;
    }

    public void setRelExpressions(List<ResUpdateExpress> relExpressions) {
        this.relExpressions = orEmpty(relExpressions);
    }

    @Override
    public String toString() {
        return "ResChgResult{addDatas=" + addDatas + ", updateDatas=" + updateDatas + ", delDatas=" + delDatas
            + ", addRelDatas=" + addRelDatas + ", updateRelDatas=" + updateRelDatas + ", delRelDatas=" + delRelDatas
            + ", expressions=" + expressions + ", relExpressions=" + relExpressions + "}";
    }
}
