/*
 * Paging request for a user's resource list filtered by one resource type. The constructor's
 * finalPageCount argument is stored in pageCount, and pageSize is stored as given.
 */
package com.renvevel.aiproforcloud.requestobject;

public class ResouceseListRequest {
	
	Long userId;
	int pageCount;
	int pageSize;
	String resourceType;
	
	
	public Long getUserId() {
		return userId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getResourceType() {
		return resourceType;
	}

	/**
	 * The argument order is user, type, page count, page size, which differs from the field order,
	 * so callers must not pass them positionally by field.
	 */
	public ResouceseListRequest(Long userId,String resourceType,int finalPageCount, int pageSize ) {
		
		this.userId = userId;
		this.pageCount = finalPageCount;
		this.pageSize =pageSize;
		this.resourceType = resourceType;
	}
}
