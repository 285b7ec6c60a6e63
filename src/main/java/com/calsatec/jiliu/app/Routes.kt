/*
 * Holds navigation route strings and argument keys in one object. Fixed routes are plain
 * constants, while templated routes contain {placeholders} whose names match the *_ARG constants.
 * The builder functions at the bottom produce concrete paths that those templates match. The
 * *_RESULT keys name values passed back from one screen to another.
 */
package com.calsatec.jiliu.app

object Routes {
    const val SPLASH = "splash"
    const val HOME = "home"
    const val AUTH_GRAPH = "auth"
    /**
     * Auth routes are nested under AUTH_GRAPH, so AUTH_LOGIN resolves to "auth/login".
     */
    const val AUTH_LOGIN = "$AUTH_GRAPH/login"
    const val AUTH_PHONE = "$AUTH_GRAPH/phone"
    const val AUTH_OTP = "$AUTH_GRAPH/otp"
    /** 邀请码页。 */
    const val AUTH_INVITE = "$AUTH_GRAPH/invite"
    const val ONBOARDING_GRAPH = "onboarding"
    const val SEARCH = "search"
    const val MEMBERSHIP = "membership"
    const val HELP_FEEDBACK = "help-feedback"
    const val ABOUT = "about"
    const val SETTINGS_GENERAL = "settings/general"
    /** 开发者选项单页。 */
    const val DEV_OPTIONS = "settings/dev"
    /** 处理状态总览（开发辅助）。 */
    const val DEV_STATE_VIEW = "settings/dev/state-view"
    /** 法律页；{doc} 由 [legalWeb] 拼。 */
    const val LEGAL_WEB = "legal/{doc}"
    const val LEGAL_DOC_ARG = "doc"
    /** 删除账户 — 原因。 */
    const val DELETE_ACCOUNT_REASON = "delete-account/reason"
    /** 删除账户 — 注意事项。 */
    const val DELETE_ACCOUNT_NOTICE = "delete-account/notice"
    const val PROFILE_LIST = "profile/list"
    /** 性别 / 年龄 / 职业标签 / 昵称 — 档案二级页。 */
    const val PROFILE_GENDER = "profile/gender"
    const val PROFILE_AGE = "profile/age"
    const val PROFILE_OCCUPATIONS = "profile/occupations"
    const val PROFILE_NICKNAME = "profile/nickname"
    const val PROFILE_GRAPH = "profile"
    /** 引导 — 选职业单页。 */
    const val ONBOARDING_OCCUPATIONS = "onboarding/occupations"
    /**
     * Template for knowledgeBaseDetail; "knowledge-base/42" matches it with kbId = 42, while
     * ".../42/edit" has an extra segment and matches KB_EDIT instead.
     */
    const val KNOWLEDGE_BASE_DETAIL = "knowledge-base/{kbId}"
    const val KB_ID_ARG = "kbId"
    /** 知识库级「知识树（关联图）」单页；{kbId} 由 [knowledgeBaseGraph] 拼。 */
    const val KB_GRAPH = "knowledge-base/{kbId}/graph"
    const val OUTPUT_DETAIL = "output/{outputId}"
    const val OUTPUT_ID_ARG = "outputId"
    const val RECORD_DETAIL = "record/{recordId}"
    const val RECORD_ID_ARG = "recordId"
    /** Wiki 页面详情；{pageId} 由 [wikiPage] 拼。 */
    const val WIKI_PAGE = "wiki/{pageId}"
    const val WIKI_PAGE_ID_ARG = "pageId"
    /** 新建知识库单页。 */
    const val KB_CREATE = "knowledge-bases/create"
    /** 编辑知识库单页；{kbId} 由 [knowledgeBaseEdit] 拼。 */
    const val KB_EDIT = "knowledge-base/{kbId}/edit"
    /** 新建输出单页；{kbId} 与 {outputType} 由 [outputCreate] 拼。 */
    const val OUTPUT_CREATE = "knowledge-base/{kbId}/output-create/{outputType}"
    const val OUTPUT_TYPE_ARG = "outputType"

    /** 新建知识库结果回传 key。 */
    const val CREATED_KB_ID_RESULT = "created_kb_id"
    /** 新建 / 删除输出结果回传 key。 */
    const val CREATED_OUTPUT_ID_RESULT = "created_output_id"
    const val DELETED_OUTPUT_ID_RESULT = "deleted_output_id"

    /**
     * Each builder inserts its id as is, so an id must not contain "/" if it is to fill its
     * single-segment placeholder in the matching template.
     */
    fun recordDetail(recordId: String) = "record/$recordId"

    fun knowledgeBaseDetail(knowledgeBaseId: String) = "knowledge-base/$knowledgeBaseId"

    fun knowledgeBaseEdit(knowledgeBaseId: String) = "knowledge-base/$knowledgeBaseId/edit"

    fun knowledgeBaseGraph(knowledgeBaseId: String) = "knowledge-base/$knowledgeBaseId/graph"

    fun wikiPage(pageId: String) = "wiki/$pageId"

    fun outputCreate(knowledgeBaseId: String, outputType: String) = "knowledge-base/$knowledgeBaseId/output-create/$outputType"

    fun outputDetail(outputId: String): String {
        return "output/$outputId"
    }

    /** 法律页路由。 */
    fun legalWeb(docKey: String) = "legal/$docKey"
}
