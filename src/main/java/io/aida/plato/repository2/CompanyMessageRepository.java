/*
 * Supplies company-message URLs to SocialService so that comment, comment-list and like-list calls
 * work for company messages. No domain is passed. Each URL is built with UrlHelper from the
 * inherited level and the message id.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;

public class CompanyMessageRepository extends SocialService {


    public CompanyMessageRepository(Context context, Level settings) {
        // No domain is passed, and the URLs below are site-wide.
        super(context, settings, null);
    }

    @Override
    protected String getLikeUrl(String companyMessageId){
        throw new IllegalStateException("Not Implemented");
    }

    @Override
    protected String getUnlikeUrl(String companyMessageId){
        throw new IllegalStateException("Not Implemented");
    }

    @Override
    protected String getCommentUrl(String companyMessageId){
        // Example: id m7 gives company_messages/m7/comment. The comments and likes lists use the
        // /comments and /likes suffixes, and getCommentsUrl2 uses the message path with no suffix.
        return UrlHelper.build(level, String.format("company_messages/%s/comment", companyMessageId));
    }

    @Override
    protected String getCommentsUrl(String companyMessageId){
        return UrlHelper.build(level, String.format("company_messages/%s/comments", companyMessageId));
    }

    @Override
    protected String getLikesUrl(String companyMessageId){
        return UrlHelper.build(level, String.format("company_messages/%s/likes", companyMessageId));
    }

    @Override
    protected String getCommentsUrl2(String companyMessageId){
        return UrlHelper.build(level, String.format("company_messages/%s", companyMessageId));
    }
}
