/*
 * Retrofit interface for the group endpoints under personalization/groups: create, list, fetch and
 * delete groups, add and remove members, and fetch a group preset. Every call suspends and returns
 * the raw Response, so callers check the status and body themselves.
 */
package io.mimi.sdk.core.api.group

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface GroupsApi {
    @POST("personalization/groups")
    suspend fun createGroup(): Response<MimiGroupDto>

    @GET("personalization/groups")
    suspend fun getGroups(): Response<MimiGroupsResponseDto>

    @GET("personalization/groups/{id}")
    suspend fun getGroup(@Path("id") id: String): Response<MimiGroupDto>

    @DELETE("personalization/groups/{id}")
    suspend fun deleteGroup(@Path("id") groupId: String): Response<Unit>

    /**
     * Overloads share one endpoint and differ only in body type, which decides the request JSON
     * sent.
     */
    @POST("personalization/groups/{id}/members")
    suspend fun addGroupMember(
        @Path("id") groupId: String,
        @Body member: AddMimiUserGroupMemberRequestDto
    ): Response<MimiGroupMemberDto>

    @POST("personalization/groups/{id}/members")
    suspend fun addGroupMember(
        @Path("id") groupId: String,
        @Body member: AddAliasUserGroupMemberRequestDto
    ): Response<MimiGroupMemberDto>

    @DELETE("personalization/groups/{id}/members/{memberId}")
    suspend fun deleteGroupMember(
        @Path("id") groupId: String,
        @Path("memberId") memberId: String
    ): Response<Unit>

    /**
     * Each members entry becomes a repeated members[] query parameter; a null info is left out of
     * the URL.
     */
    @GET("personalization/groups/{id}/preset")
    suspend fun fetchGroupPreset(
        @Path("id") groupId: String,
        @Query("members[]") members: List<String>,
        @Query("techLevel") techLevel: Int,
        @Query("info") info: String?
    ): Response<GroupPersonalizationResponseDto>
}
