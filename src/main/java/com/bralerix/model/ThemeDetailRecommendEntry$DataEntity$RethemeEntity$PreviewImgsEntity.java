/*
 * Holds a single image address that can be set and read, along with a fixed reference to the
 * RethemeEntity passed in when it was created.
 */
package com.bralerix.model;

public class ThemeDetailRecommendEntry$DataEntity$RethemeEntity$PreviewImgsEntity {
	final ThemeDetailRecommendEntry$DataEntity$RethemeEntity owner;
    private String url;
    public ThemeDetailRecommendEntry$DataEntity$RethemeEntity$PreviewImgsEntity(ThemeDetailRecommendEntry$DataEntity$RethemeEntity owner) {
    	this.owner = owner;
    }
	public String getUrl(){
		return this.url;
	}
	public void setUrl(String url){
		this.url = url;
	}

}
