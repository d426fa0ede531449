/*
 * Describes an immutable grouped-statistics request: the properties to group by, a row filter, a
 * result limit, a sort order and a query id. Callers get a GroupStatisticsReqBuilder from
 * builder(), set the fields they need, and call build(). The constructor is package-private, so
 * outside this package the builder is the only way to create a request. equals and hashCode cover
 * all five fields, and toString renders the request through JsonUtil.toJson.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.rss;

import com.misara.cbb.common.util.JsonUtil;

import java.util.List;

/**
 * 统计qeury2请求模型
 */
public final class GroupStatisticsReq
{
    /**
     * Limit that build() uses when the builder's limit method was never called.
     */
    public static final int DEFAULT_LIMIT = 5000;
    
    private final List<String> groupProperties;
    
    private final GroupStatisticsCondition rowFilter;
    
    private final int limit;
    
    private final List<OrderProperty> orderBy;
    
    private final String queryId;
    
    @Override
    public String toString()
    {
        return JsonUtil.toJson(this);
    }
    
    private static int defaultLimit()
    {
        return GroupStatisticsReq.DEFAULT_LIMIT;
    }
    
    /**
     * Stores the given lists and filter by reference, so later changes to a list passed in show up
     * in this request and in its equals and hashCode.
     */
    GroupStatisticsReq(final List<String> groupPropertiesParam, final GroupStatisticsCondition rowFilterParam, 
            final int limitParam, final List<OrderProperty> orderByParam, final String queryIdParam)
    {
        this.groupProperties = groupPropertiesParam;
        this.rowFilter = rowFilterParam;
        this.limit = limitParam;
        this.orderBy = orderByParam;
        this.queryId = queryIdParam;
    }
    
    public static GroupStatisticsReqBuilder builder()
    {
        return new GroupStatisticsReqBuilder();
    }
    
    public List<String> getGroupProperties()
    {
        return this.groupProperties;
    }
    
    public GroupStatisticsCondition getRowFilter()
    {
        return this.rowFilter;
    }
    
    public int getLimit()
    {
        return this.limit;
    }
    
    public List<OrderProperty> getOrderBy()
    {
        return this.orderBy;
    }
    
    public String getQueryId()
    {
        return this.queryId;
    }
    
    /**
     * Two requests are equal when every field matches. Reference fields compare with their own
     * equals and count as equal when both are null; limit compares by value.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof GroupStatisticsReq))
        {
            return false;
        }
        final GroupStatisticsReq other = (GroupStatisticsReq)o;
        
        final Object this$groupProperties = this.getGroupProperties();
        final Object other$groupProperties = other.getGroupProperties();
        if (this$groupProperties == null ? other$groupProperties != null
                : !this$groupProperties.equals(other$groupProperties))
        {
            return false;
        }
        final Object this$rowFilter = this.getRowFilter();
        final Object other$rowFilter = other.getRowFilter();
        if (this$rowFilter == null ? other$rowFilter != null : !this$rowFilter.equals(other$rowFilter))
        {
            return false;
        }
        if (this.getLimit() != other.getLimit())
        {
            return false;
        }
        final Object this$orderBy = this.getOrderBy();
        final Object other$orderBy = other.getOrderBy();
        if (this$orderBy == null ? other$orderBy != null : !this$orderBy.equals(other$orderBy))
        {
            return false;
        }
        final Object this$queryId = this.getQueryId();
        final Object other$queryId = other.getQueryId();
        if (this$queryId == null ? other$queryId != null : !this$queryId.equals(other$queryId))
        {
            return false;
        }
        return true;
    }
    
    /**
     * Folds the five fields in declaration order with multiplier 59, using 43 for a null field and
     * the int value for limit. With every reference field null and limit 5000, the steps give 102,
     * 6061, 362599, 21393384 and finally 1262209699. Larger values simply wrap on int overflow.
     */
    @Override
    public int hashCode()
    {
        final int PRIME = 59;
        int result = 1;
        final Object $groupProperties = this.getGroupProperties();
        result = result * PRIME + ($groupProperties == null ? 43 : $groupProperties.hashCode());
        final Object $rowFilter = this.getRowFilter();
        result = result * PRIME + ($rowFilter == null ? 43 : $rowFilter.hashCode());
        result = result * PRIME + this.getLimit();
        final Object $orderBy = this.getOrderBy();
        result = result * PRIME + ($orderBy == null ? 43 : $orderBy.hashCode());
        final Object $queryId = this.getQueryId();
        result = result * PRIME + ($queryId == null ? 43 : $queryId.hashCode());
        return result;
    }
    
    /**
     * Collects field values one call at a time. Each setter returns this so calls can chain, and
     * nothing is checked until build().
     */
    public static class GroupStatisticsReqBuilder
    {
        private List<String> groupProperties;
        
        private GroupStatisticsCondition rowFilter;
        
        /**
         * Tells an explicit limit apart from an unset one, so limit(0) is kept as 0 instead of
         * being replaced by DEFAULT_LIMIT.
         */
        private boolean limitSet;
        
        private int limitValue;
        
        private List<OrderProperty> orderBy;
        
        private String queryId;
        
        GroupStatisticsReqBuilder()
        {
        }
        
        public GroupStatisticsReqBuilder groupProperties(final List<String> groupPropertiesParam)
        {
            this.groupProperties = groupPropertiesParam;
            return this;
        }
        
        public GroupStatisticsReqBuilder rowFilter(final GroupStatisticsCondition rowFilterParam)
        {
            this.rowFilter = rowFilterParam;
            return this;
        }
        
        public GroupStatisticsReqBuilder limit(final int limitParam)
        {
            this.limitValue = limitParam;
            this.limitSet = true;
            return this;
        }
        
        public GroupStatisticsReqBuilder orderBy(final List<OrderProperty> orderByParam)
        {
            this.orderBy = orderByParam;
            return this;
        }
        
        public GroupStatisticsReqBuilder queryId(final String queryIdParam)
        {
            this.queryId = queryIdParam;
            return this;
        }
        
        /**
         * Passes every collected field through unchanged, swapping in DEFAULT_LIMIT only when
         * limit() was never called; fields left unset stay null. The builder can be reused, and
         * each call makes a new request from its current values.
         */
        public GroupStatisticsReq build()
        {
            int limitParam$value = this.limitValue;
            if (!this.limitSet)
            {
                limitParam$value = GroupStatisticsReq.defaultLimit();
            }
            return new GroupStatisticsReq(this.groupProperties, this.rowFilter, limitParam$value, this.orderBy, 
                    this.queryId);
        }
        
        /**
         * Prints limitValue as stored, so before any limit() call it shows 0 even though build()
         * would use 5000.
         */
        @Override
        public String toString()
        {
            return "GroupStatisticsReq.GroupStatisticsReqBuilder(groupProperties=" + this.groupProperties
                    + ", rowFilter=" + this.rowFilter + ", limit$value=" + this.limitValue + ", orderBy=" + this.orderBy
                    + ", queryId=" + this.queryId + ")";
        }
    }
}
