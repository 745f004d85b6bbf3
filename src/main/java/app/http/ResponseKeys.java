/*
 * Holds the response field names and the success code value; HttpTask compares a parsed code with
 * successValue, which defaults to "200".
 */
package app.http;

public class ResponseKeys {
    public String successValue = "200";

    public String codeField = "code";

    public String returnCodeField = "returnCode";

    public String dataField = "data";

    public String totalPageField = "totalPage";

    public String totalField = "total";

    public String listField = "list";

    public String pageField = "page";

    public String pageSizeField = "pageSize";

}
