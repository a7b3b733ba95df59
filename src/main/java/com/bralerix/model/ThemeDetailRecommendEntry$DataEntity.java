/*
 * Wraps the list of theme entries under a single data object that keeps a fixed reference to its
 * ThemeDetailRecommendEntry owner; the list stays null until setRetheme is called.
 */
package com.bralerix.model;

import java.util.List;

public class ThemeDetailRecommendEntry$DataEntity {
	final ThemeDetailRecommendEntry owner;
    private List<ThemeDetailRecommendEntry$DataEntity$RethemeEntity> Retheme;

    public ThemeDetailRecommendEntry$DataEntity(ThemeDetailRecommendEntry owner) {
    	this.owner = owner;
    }
	public List<ThemeDetailRecommendEntry$DataEntity$RethemeEntity> getRetheme(){
		return this.Retheme;
	}
	public void setRetheme(List<ThemeDetailRecommendEntry$DataEntity$RethemeEntity> Retheme){
		this.Retheme = Retheme;
	}

}
