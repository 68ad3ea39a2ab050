/*
 * Declares the HTTP endpoints as a Retrofit service whose calls return RxJava Observables. Each
 * Observable emits the response body parsed into a VResponse wrapper, with the payload type given
 * per method. The endpoints cover paged greeting queries; creating, reading, updating and deleting
 * bindings between a greeting and contacts; switching auto responses on or off, setting their
 * content and reading their list and status; and reading or setting an intelligent-response state.
 * Methods marked @FormUrlEncoded send their arguments as form fields, and the rest send them in
 * the query string.
 */
package com.obrorio.net;

import com.obrorio.data.model.AutoResponse;
import com.obrorio.data.model.AutoResponseList;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.data.model.GreetingItem;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface API {

	@GET("greeting/pageQuery")
	Observable<VResponse<List<GreetingItem>>> queryGreetingByType(@Query("type")int type, @Query("page")int pageIndex, @Query("pageCount")int pageCount);

	/**
	 * Retrofit sends each element of the contact array as its own repeated "contact" form field.
	 */
	@FormUrlEncoded
	@POST("greeting/contactsBind/create")
	Observable<VResponse<String>> createBindGreeting(@Field("greetingId") String greetingId, @Field("contact") String[] contact);

	/**
	 * Unlike the contacts update below, this POST sends both ids as query parameters, with no form
	 * body.
	 */
	@POST("greeting/contactsBind/updateGreeting")
	Observable<VResponse<Void>> updateBindGreeting(@Query("id") String id, @Query("greetingId") String greetingId);

	@FormUrlEncoded
	@POST("greeting/contactsBind/updateContacts")
	Observable<VResponse<Void>> updateBindContacts(@Field("id") String id, @Field("contact") String[] contact);

	@GET("greeting/contactsBind/queryAll")
	Observable<VResponse<List<GreetingBindContacts>>> queryGreetingBindContacts();

	@GET("greeting/contactsBind/queryItem")
	Observable<VResponse<GreetingBindContacts>> queryGreetingBindByGreetingId(@Query("greetingId") String greetingId);

	@POST("greeting/contactsBind/deleteById")
	Observable<VResponse<Void>> deleteGreetingBindById(@Query("id") String id);

	@POST("autoResponse/switch")
	Observable<VResponse<Integer>> setAutoResponseState(@Query("status") int status);

	@FormUrlEncoded
	@POST("autoResponse/content")
 	Observable<VResponse<Integer>> setAutoResponseContent(@Field("sendStrategy") int sendStrategy, @Field("message") String message,
			@Field("interceptFilter") boolean interceptFilter);

	@GET("autoResponse/list")
	Observable<VResponse<List<AutoResponseList>>> queryAutoResponseList(@Query("pageCount")int pageCount, @Query("pageSize") int pageSize);

	@GET("autoResponse/status")
	Observable<VResponse<AutoResponse>> queryAutoResponseState();

	@GET("intelligent/response/getState")
	Observable<VResponse<Integer>> queryIntelligentResponseState();

	@POST("intelligent/response/setState")
	Observable<VResponse<Integer>> setIntelligentResponseState(@Query("state") int state);

}
