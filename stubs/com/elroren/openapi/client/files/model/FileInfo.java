// Stand-in for the AI chat SDK's uploaded-file record; no caller reads a member of it.
package com.elroren.openapi.client.files.model;

public class FileInfo {
}
