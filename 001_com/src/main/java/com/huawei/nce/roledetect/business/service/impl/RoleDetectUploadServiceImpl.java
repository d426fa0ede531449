/*
 * Receives a multipart upload of an .xlsx file that reassigns device roles, and applies it. The
 * file name is validated first. The first non-form file item is size-checked, read fully into
 * memory and checked for a zip signature. Temp uploads are then cleaned, the target file is
 * recreated, and the bytes are written to it. The file is then opened as a spreadsheet package and
 * its rows are imported. The import rejects duplicate name-and-IP rows and roles absent from the
 * cached role order, updates roles through the DAO, refreshes the RoleDataService cache with
 * notifications, and writes an operation log. A ServiceException raised while saving, checking or
 * importing deletes the written file before it propagates.
 */
package com.huawei.nce.roledetect.business.service.impl;

import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.roledetect.business.service.RoleDetectUploadService;
import com.huawei.nce.roledetect.business.util.FileUploadUtil;
import com.huawei.nce.roledetect.business.util.RoleDetectExcelImporter;
import com.huawei.nce.roledetect.business.util.UploadFileNameUtil;
import com.huawei.nce.roledetect.common.I18nUtil;
import com.huawei.nce.roledetect.db.dao.RoleDetectDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.misara.cbb.common.util.FileTypeUtil;
import com.misara.cbb.common.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RoleDetectUploadServiceImpl implements RoleDetectUploadService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoleDetectUploadServiceImpl.class);

    private static final int MAX_PAGESIZE = 500;
    /**
     * zip格式文件
     */
    private static final String ZIP = "zip";
    /**
     * 表单内容里传入的文件名
     */
    private static final String REQUEST_FIELD_FILE_NAME = "fileName";
    /**
     * 导入的文件最大5MB
     */
    private static final int MAX_UPLOAD_FILESIZE_5MB = 5 * 1024 * 1024;
    /**
     * 系统错误默认提示信息
     */
    private static final String UPLOAD_FILE_SYSTEM_ERROR = "Upload file system error.";
    /**
     * excel无数据
     */
    private static final String EMPTY_EXCEL_FILE = "The Excel file does not contain data.";
    /**
     * neName+neIP重复校验
     */
    private static final String DUPLICATED_DATA_EXIST = "Duplicate neName+neIp exists in the Excel file.";
    /**
     * 内存缓存值，超过此值时，则将导入文件的数据缓存在磁盘的临时文件
     */
    private static final int UPLOAD_BUFF_SIZE_THRESHOLD = 10;

    @Autowired
    private RoleDetectExcelImporter importer;

    @Autowired
    private RoleDetectDao roleDetectDao;

    @Autowired
    private RoleDataService queryService;

    @Override
    public void uploadExcelFile(HttpServletRequest request, HttpServletResponse response)
            throws ServiceException {
        HttpContext context = new HttpContext(request, response);
        String fileName = request.getParameter(REQUEST_FIELD_FILE_NAME);
        LOGGER.info("begin to upload file {}", fileName);
        // The name is checked before the request body is parsed.
        fileName = UploadFileNameUtil.checkAndGetInputFileName(fileName);

        // The whole upload is parsed and validated in memory before temp files are cleaned or the
        // target file is touched.
        try (ByteArrayInputStream inputStream = checkAndGetInputStream(request)) {
            // 清理临时文件
            cleanTempUploadFile();
            // 参数校验
            checkUploadPath(fileName);
            String fileAbsolutePath = FileUploadUtil.getUploadFileFullPath(fileName);
            saveFile(context, fileAbsolutePath, inputStream);
        } catch (IOException e) {
            LOGGER.error("ByteArrayInputStream close failed, reason: ", e);
            throw new ServiceException("ByteArrayInputStream close failed.");
        }
        LOGGER.info("upload file {} success.", fileName);
    }

    private void saveFile(HttpContext context, String fileAbsolutePath, ByteArrayInputStream inputStream)
            throws ServiceException {
        // The sheet check and the import run after the copy but while the output stream is still
        // open.
        try (OutputStream outputStream = FileUtil.getSafeOutputStream(fileAbsolutePath, false)) {
            IOUtils.copy(inputStream, outputStream);
            // 校验sheet
            checkSheet(fileAbsolutePath);
            // 导入
            importExcel(context, fileAbsolutePath);
        } catch (IOException e) {
            LOGGER.error("copy inputstream failed, reason: ", e);
            throw new ServiceException("copy inputstream failed.");
        } catch (ServiceException ex) {
            LOGGER.error("Delete invalid upload file.");
            deleteErrorFile(fileAbsolutePath);
            throw ex;
        }
    }

    /**
     * A missing file is ignored, and a failed delete is only logged.
     */
    private void deleteErrorFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            try {
                Files.delete(file.toPath());
            } catch (IOException e) {
                LOGGER.error("Delete temp file failed, reason: {}", e);
            }
        }
    }

    private void checkSheet(String fileName) throws ServiceException {
        // The file passes only if it opens as an OOXML package whose shared strings table can be
        // read. Otherwise the failure becomes a ServiceException, which saveFile answers by
        // deleting the file.
        try (OPCPackage pkg = OPCPackage.open(fileName)) {
            new XSSFReader(pkg).getSharedStringsTable();
        } catch (IOException | OpenXML4JException e) {
            LOGGER.error("Upload file is not a valid sheet file.");
            throw new ServiceException("Upload file is not a valid sheet file.");
        }
    }

    private void cleanTempUploadFile() {
        FileUploadUtil.cleanTempFile();
    }

    /**
     * Replaces whatever is at the target path with a new empty file; failing to delete or create
     * it becomes the generic system error.
     */
    private void checkUploadPath(String fileName) throws ServiceException {
        FileUploadUtil.checkFile(fileName);

        String uploadFilePath = FileUploadUtil.getUploadFileFullPath(fileName);
        File uploadFile = new File(uploadFilePath);
        if (uploadFile.exists() && !uploadFile.delete()) {
            LOGGER.error("The uploadFile already exists, and can't be deleted.");
            throw new ServiceException(UPLOAD_FILE_SYSTEM_ERROR);
        }
        try {
            if (!uploadFile.exists() && !uploadFile.createNewFile()) {
                LOGGER.error("Can't create new file.");
                throw new ServiceException(UPLOAD_FILE_SYSTEM_ERROR);
            }
        } catch (IOException e) {
            LOGGER.error("Can't create new file, reason: {}", e);
            throw new ServiceException(UPLOAD_FILE_SYSTEM_ERROR);
        }
    }

    private ServletFileUpload initUploadHandler() throws ServiceException {

        // The folder must exist before the factory uses it as its temp repository.
        FileUploadUtil.checkAndCreateFolder();
        File uploadDir = new File(FileUploadUtil.getUploadFolderPath());
        DiskFileItemFactory fileItemFactory = new DiskFileItemFactory(UPLOAD_BUFF_SIZE_THRESHOLD, uploadDir);

        ServletFileUpload uploadHandler = new ServletFileUpload(fileItemFactory);
        // the maximum size in bytes permitted for a single uploaded file
        uploadHandler.setFileSizeMax(MAX_UPLOAD_FILESIZE_5MB);
        uploadHandler.setHeaderEncoding(StandardCharsets.UTF_8.name());

        return uploadHandler;
    }

    /**
     * Only the first non-form item is returned and any later items are ignored. No items gives
     * "empty fileItems", only form fields gives "no form file items", and parser errors, including
     * exceeding the size limit, are wrapped.
     */
    private ByteArrayInputStream checkAndGetInputStream(HttpServletRequest request) throws ServiceException, IOException {
        ServletFileUpload servletFileUpload = initUploadHandler();

        List<FileItem> fileItems;
        try {
            fileItems = servletFileUpload.parseRequest(request);
            if (CollectionUtil.isEmpty(fileItems)) {
                throw new ServiceException("empty fileItems");
            }
            for (FileItem fileItem : fileItems) {
                if (fileItem.isFormField()) {
                    continue;
                }
                return parseInputStream(fileItem);
            }
            throw new ServiceException("no form file items");
        } catch (FileUploadException e) {
            throw new ServiceException(null, "error occurs when parseRequest", e);
        }
    }

    private void checkFileSize(FileItem fileItem) throws ServiceException {
        // Rejects an item whose reported size is over 5 MB.
        if (fileItem.getSize() > MAX_UPLOAD_FILESIZE_5MB) {
            LOGGER.error("Upload file size is too big to upload, fileSize: {}", fileItem.getSize());
            throw new ServiceException("Upload file size is too big to upload.");
        }
    }

    private void checkFileTypeZip(ByteArrayInputStream stream) throws ServiceException {
        if (notFileTypeZip(stream)) {
            LOGGER.error("The upload file's magiccode is invalid.");
            throw new ServiceException("Upload file is not a valid .xlsx file.");
        }
    }

    /**
     * The whole item is held in memory, which the 5 MB limit bounds.
     */
    private ByteArrayInputStream parseInputStream(FileItem fileItem) throws ServiceException, IOException {
        checkFileSize(fileItem);

        byte[] bytes;
        try (InputStream fileStream = fileItem.getInputStream()) {
            bytes = IOUtils.toByteArray(fileStream);
        }
        if (bytes == null) {
            LOGGER.error("Can't copy inputstream to byte array.");
            throw new ServiceException("Can't copy inputstream to byte array.");
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        checkFileTypeZip(stream);

        return stream;
    }

    /**
     * reset rewinds to the start after the signature check reads the first bytes, so the later
     * copy to disk starts at byte 0.
     */
    private boolean notFileTypeZip(ByteArrayInputStream stream) {
        boolean result = !FileTypeUtil.checkFileType(stream, ZIP);
        stream.reset();
        return result;
    }

    /**
     * 导入信息
     *
     * @param context context
     * @param fileAbsolutePath fileAbsolutePath
     * @throws ServiceException ServiceException
     */
    public void importExcel(HttpContext context, String fileAbsolutePath) throws ServiceException {
        List<RoleDetectEntity> excelLists = importer.readRuleInfoFromExcelFile(fileAbsolutePath); // 读取Excel文件的数据
        // An empty sheet returns without a DB update, refresh or log entry, so the upload still
        // reports success.
        if (CollectionUtils.isEmpty(excelLists)) {
            LOGGER.warn(EMPTY_EXCEL_FILE);
            return;
        }

        // Builds one key per row from name plus IP; for example 3 rows with only 2 distinct keys
        // gives 3 != 2, and the whole file is rejected.
        Set<String> set = excelLists.stream().map(role -> role.getNeName() + role.getNeIp()).collect(Collectors.toSet());
        Locale locale = I18nUtil.getLocale(context);
        if (excelLists.size() != set.size()) {
            LOGGER.error(DUPLICATED_DATA_EXIST);
            OperLogUtils.writeLog(context, false, I18nUtil.getI18nValue("incident.operation.type.018", locale),
                    I18nUtil.getI18nValue("incident.operation.source", locale),
                    I18nUtil.getI18nValue("failed.operation.type.024", Collections.singletonList(DUPLICATED_DATA_EXIST), locale));
            throw new ServiceException(DUPLICATED_DATA_EXIST);
        }

        // Runs before any write, so a single unknown role leaves the database unchanged.
        checkExcelDataRole(excelLists);

        roleDetectDao.updateNeRoleByNeId(excelLists);
        // Refreshes with notifications so the issue and diagnose endpoints learn of the new roles.
        queryService.refreshCache(true);
        OperLogUtils.writeLog(context, true, I18nUtil.getI18nValue("incident.operation.type.018", locale),
                I18nUtil.getI18nValue("incident.operation.source", locale),
                I18nUtil.getI18nValue("succeed.operation.type.024", locale));
    }

    /**
     * Validates against the cached role order of the current detect type; an empty order rejects
     * every row.
     */
    private void checkExcelDataRole(List<RoleDetectEntity> entities) throws ServiceException {
        List<String> roles = queryService.getRoleOrder();
        if (entities.stream().anyMatch(entity -> !roles.contains(entity.getNeRole()))) {
            throw new ServiceException("illegal role");
        }
    }
}
