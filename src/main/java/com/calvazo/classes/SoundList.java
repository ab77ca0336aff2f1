/*
 * Holds one vocabulary row: English and German text, a sound reference, category and row ids, and
 * flags for headings, sub-text rows and pro categories. The only constructor assigns every field,
 * so the initial values written on the fields are always overwritten. Getters and setters store
 * and return values with no checks.
 */
package com.calvazo.classes;

public class SoundList {

	String english;
	String german;
	String sound;
	boolean isVocabularyTitle = false;
	boolean isSubText = false;
	/**
	 * Favourite state is kept as a String, not a boolean; the constructor replaces this default
	 * with whatever string is passed, null included.
	 */
	String isFavorite = "false";
	String categoryId;
	String rowId;
	boolean isProCategory = false;

	public SoundList(String english, String german, String sound, boolean isVocabularyTitle, boolean isSubText, String isFavorite,
			String categoryId, String rowId, boolean isProCategory) {

		this.english = english;
		this.german = german;
		this.sound = sound;
		this.isVocabularyTitle = isVocabularyTitle;
		this.isSubText = isSubText;
		this.isFavorite = isFavorite;
		this.categoryId = categoryId;
		this.rowId = rowId;

		this.isProCategory = isProCategory;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getGerman() {
		return german;
	}

	public void setGerman(String german) {
		this.german = german;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public boolean isVocabularyTitle() {
		return isVocabularyTitle;
	}

	public void setVocabularyTitle(boolean isVocabularyTitle) {
		this.isVocabularyTitle = isVocabularyTitle;
	}

	/**
	 * The boolean accessors are named unevenly: this one and getIsProCategory use a getIs prefix,
	 * while the title flag uses isVocabularyTitle.
	 */
	public boolean getIsSubText() {
		return isSubText;
	}

	public void setIsSubText(boolean isSubText) {
		this.isSubText = isSubText;
	}

	public String getFavorite() {
		return isFavorite;
	}

	public void setFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public boolean getIsProCategory() {
		return isProCategory;
	}

	/**
	 * Pairs with getIsProCategory, not with a setter of the matching name.
	 */
	public void setProCategory(boolean isProCategory) {
		this.isProCategory = isProCategory;
	}

}
