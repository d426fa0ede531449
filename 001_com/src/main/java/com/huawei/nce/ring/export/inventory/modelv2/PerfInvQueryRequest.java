/*
 * Carries an inventory query request that Jackson builds from JSON, naming a source (owner,
 * aliasName, mark), paging, a time range, a row filter, column mappings, grouping, a filter
 * applied after grouping, and ordering. Lombok's @Data supplies the accessors, and @Valid asks
 * bean validation to cascade into the nested objects. If a request omits them, the lists start
 * empty, the booleans are false and the page numbers are 0.
 */
package com.huawei.nce.ring.export.inventory.modelv2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@Data
public class PerfInvQueryRequest {

    /**
     * 资源所属系统
     */
    @Valid
    @JsonProperty("owner")
    private String owner;

    /**
     * // 对象集合
     */
    @Valid
    @JsonProperty("aliasName")
    private String aliasName;

    /**
     * 表或视图别名
     */
    @Valid
    @JsonProperty("mark")
    private String mark;

    /**
     * 去重标志 true表示去重 false表示不去重
     */
    @Valid
    @JsonProperty("enableDistinct")
    private boolean enableDistinct;

    /**
     * // 分业批量大小省略表示不分页
     */
    @Valid
    @JsonProperty("pageSize")
    private int pageSize;

    /**
     * // 当前页省略,表示第一页
     */
    @Valid
    @JsonProperty("pageNumber")
    private int pageNumber;

    /**
     * //时间过滤范围
     */
    @Valid
    @JsonProperty("dateRange")
    private Range dateRange;

    /**
     * // 行过滤条件省略表示不过滤
     */

    @Valid
    @JsonProperty("rowFilter")
    private InvFilter rowFilter;

    /**
     * // 列映射
     */
    @Valid
    @JsonProperty("mapping")
    private List<JoinTable> mapping = new ArrayList<>();

    /**
     * // 分组字段
     */
    @Valid
    @JsonProperty("groupBys")
    private List<GroupByObject> groupBys = new ArrayList<>();

    /**
     * // 分组后过滤
     */
    @Valid
    @JsonProperty("havings")
    private HavingFilter havings;

    /**
     * // 排序字段省略表示无排序
     */
    @JsonProperty("oderBys")
    private List<InvOrder> oderBys = new ArrayList<>();

}
