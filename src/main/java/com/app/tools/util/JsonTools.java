/*
 * Builds RingThemeModel objects from JSON array text with org.json, each holding a list of
 * PersonModel objects. getJson walks the outer array and copies theme fields when they are found.
 * It then walks that entry's personList and copies person fields. When a JSONException stops
 * parsing, it returns whatever it has built so far.
 */
package com.app.tools.util;

import com.app.vo.PersonModel;
import com.app.vo.RingThemeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class desc: 解析json数据
 * <p>
 */
public class JsonTools
{
    // 解析
    public static List<RingThemeModel> getJson(String json)
    {
	// Stays null if the text cannot be parsed as an array at all, so callers must handle a null
	// result.
	List<RingThemeModel> RingThemeModelList = null;
	try
	{ 
	    // The top level must be an array. Object text, such as either field of JsonString, throws
	    // here and the method returns null.
	    JSONArray arrayJson = new JSONArray(json); 
	    RingThemeModelList = new ArrayList<RingThemeModel>();
	    for (int i = 0; i < arrayJson.length(); i++)
	    {
		RingThemeModel ringThemeModel = new RingThemeModel();
		JSONObject objectJson = arrayJson.getJSONObject(i);
		// The contains checks search this whole serialized text, so a key name that appears in a
		// value also passes. has, used for initator and theme, tests the exact key. A missing key
		// then makes getString throw.
		String bool = objectJson.toString();
		if (bool.contains("dateTime"))
		{
		    ringThemeModel.setDateTime(objectJson.getString("dateTime"));
		}

		if (bool.contains("firstRingPath"))
		{
		    ringThemeModel.setFirstRingPath(objectJson
			    .getString("firstRingPath"));
		}
		if (objectJson.has("initator"))
		{
		    ringThemeModel.setInitator(objectJson.getString("initator"));
		}

		if (bool.contains("initatorId"))
		{
		    ringThemeModel.setInitatorId(objectJson
			    .getString("initatorId"));
		}
		if (bool.contains("introduce"))
		{
		    ringThemeModel.setIntroduce(objectJson.getString("introduce"));
		}
		if (bool.contains("pk_ringtheme"))
		{
		    ringThemeModel.setPk_ringtheme(objectJson
			    .getString("pk_ringtheme"));
		}
		if (objectJson.has("theme"))
		{
		    ringThemeModel.setTheme(objectJson.getString("theme"));
		}
		if (bool.contains("totalNum"))
		{
		    ringThemeModel.setTotalNum(objectJson.getInt("totalNum"));
		}
		// personList is required. If it is absent this throws, and the list returned holds only
		// the entries before this one.
		JSONArray personList = objectJson.getJSONArray("personList");
		List<PersonModel> p = new ArrayList<PersonModel>();
		for (int s = 0; s < personList.length(); s++)
		{ 
		    PersonModel personModel = new PersonModel();
		    JSONObject objectList = personList.getJSONObject(s); 
		    String bools = objectList.toString();
		    if (bools.contains("code"))
		    {
			personModel.setCode(objectList.getString("code"));
		    }
		    if (bools.contains("condition"))
		    {
			personModel
				.setCondition(objectList.getString("condition"));
		    }
		    if (bools.contains("condition"))
		    {
			personModel
				.setCondition(objectList.getString("condition"));
		    }
		    if (objectList.has("dr"))
		    {
			personModel.setDr(objectList.getString("dr"));
		    }
		    if (bools.contains("orderBy"))
		    {
			personModel.setOrderBy(objectList.getString("orderBy"));
		    } 
		    if (bools.contains("photoName"))
		    {
			personModel.setPhotoName(objectList
				.getString("photoName"));
		    }
		    // Matching is case-sensitive, so only the all-lowercase key photopath is read.
		    if (bools.contains("photopath"))
		    {
			personModel.setPhotopath(objectList
				.getString("photopath"));
		    }
		    if (bools.contains("pk_person"))
		    {
			personModel
				.setPk_person(objectList.getString("pk_person"));
		    }
		    if (bools.contains("sex"))
		    {
			personModel.setSex(objectList.getBoolean("sex"));
		    }
		    if (bools.contains("status"))
		    {
			personModel.setStatus(objectList.getInt("status"));
		    }
		    if (bools.contains("tableName"))
		    {
			personModel
				.setTableName(objectList.getString("tableName"));
		    }
		    if (bools.contains("username"))
		    {
			personModel
				.setUsername(objectList.getString("username"));
		    }
		    if (bools.contains("voState"))
		    {
			personModel.setVoState(objectList.getString("voState"));
		    }
		    // Each person is added even when no key matched, so p has exactly as many items as
		    // personList.
		    p.add(personModel);
		}
		ringThemeModel.setPersonList(p);
		RingThemeModelList.add(ringThemeModel);
	    }
	}
	catch (JSONException e)
	{
	    // After logging, execution falls through, and the partly filled list is returned.
	    e.printStackTrace();
	}
	return RingThemeModelList;
    } 
}
