/*
 * Turns an epub archive into a plain-text file in the public Documents folder, and derives book
 * titles from file paths. convertEpubToTxt gets its target from createTxtFile. It then reads the
 * table of contents (.ncx) through getTocOrder, lets getOrderedChapters sort the archive's html
 * and xhtml entries by it, strips each chapter to text and joins them. A non-empty target file
 * acts as a cache, so a book is converted once. getBookName supplies the title both for the text
 * file name and for the placeholder cover in EBookCoverView.
 */
package com.prilania.base.utils;

import android.os.Build;
import android.os.Environment;

import org.apache.commons.io.FilenameUtils;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EBookUtil {

    /**
     * Returns the text file for an epub, converting it on first use. Below API 26 nothing is
     * written, so the empty file made by createTxtFile comes back as is. An IOException from
     * opening the archive or writing becomes a RuntimeException; one from a chapter is wrapped
     * inside the stream and propagates the same way.
     */
    public static File convertEpubToTxt(String originFilePath) {
        //目标文件
        File targetTxtFile = createTxtFile(originFilePath);
        // createTxtFile always leaves a file behind, possibly empty, so only a non-zero length
        // shows that content was written earlier.
        if (targetTxtFile.exists() && targetTxtFile.length() > 0) {
            return targetTxtFile;
        }

        //获取文件内容
        try (ZipFile epubFile = new ZipFile(originFilePath)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Chapters are joined with one newline between them, so an archive with no html or
                // xhtml entries gives an empty string.
                String content = getOrderedChapters(epubFile).stream().map(entry -> {
                    try {
                        org.jsoup.nodes.Document document = Jsoup.parse(epubFile.getInputStream(entry), "utf-8", "");
                        // Each paragraph gets the two characters backslash and n as a marker.
                        // After serialization they become real newlines, so paragraph breaks
                        // survive when the empty Safelist removes every tag.
                        document.select("p").append("\\n");
                        return Jsoup.clean(document.html().replaceAll("\\\\n", "\n"), "", Safelist.none(), new org.jsoup.nodes.Document.OutputSettings().prettyPrint(false));
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }).collect(Collectors.joining("\n"));
                // Encoded with the platform default charset; this replaces the empty placeholder
                // file.
                Files.write(targetTxtFile.toPath(), content.getBytes());
            }

            return targetTxtFile;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    //按照目录顺序获取需要的章节
    private static List<? extends ZipEntry> getOrderedChapters(ZipFile zipFile) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<String> orderedChapters = getTocOrder(zipFile);
            // A file name missing from the table of contents has index -1 and sorts before all
            // listed chapters. Ties keep archive order because sorting an ordered stream is
            // stable. E.g. with toc [c1.xhtml, c2.xhtml], entries c2, cover.html, c1 sort as
            // cover.html, c1, c2. Same-named files in different folders share one position.
            return zipFile.stream()
                    .filter(entry -> {
                        String extension = FilenameUtils.getExtension(entry.getName());
                        return extension.equalsIgnoreCase("html") || extension.equalsIgnoreCase("xhtml");
                    })
                    .sorted(Comparator.comparingInt(e -> orderedChapters.indexOf(FilenameUtils.getName(e.getName()))))
                    .collect(Collectors.toList());
        }
        // Only reached below API 26; the one caller shown already checks the level before calling.
        return new ArrayList<>();
    }

    //获取目录顺序
    private static List<String> getTocOrder(ZipFile zipFile) {

        // Only the first .ncx entry in archive order is read. Every element named content counts,
        // in document order, so nested navPoints appear in reading order. Parser and I/O failures
        // surface as RuntimeException.
        try {
            // 获取ZIP文件中的toc.ncx文件: any .ncx, in any folder. Without one, the zip order stands.
            ZipEntry ncxEntry = zipFile.stream().filter(entry -> entry.getName().endsWith(".ncx")).findFirst().orElse(null);
            if (ncxEntry == null) return new ArrayList<>();

            // 解析XML文档
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Entity references stay unexpanded; with the resolver below, no outside content
            // enters the parse.
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // DTDs and external entities are read as empty, never from a file or the network.
            dBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc = dBuilder.parse(zipFile.getInputStream(ncxEntry));

            // 获取content标签
            NodeList contentList = doc.getElementsByTagName("content");

            // 遍历content标签，并获取src属性值
            List<String> result = new ArrayList<>();
            for (int i = 0; i < contentList.getLength(); i++) {
                // Each content element must carry src. The result follows document order, which
                // drives chapter order. Only the file name counts, without folder or #fragment,
                // as getOrderedChapters matches entries by file name.
                result.add(FilenameUtils.getName(contentList.item(i)
                        .getAttributes()
                        .getNamedItem("src")
                        .getNodeValue().split("#")[0]));
            }

            return result;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the file if absent, empty and named after the book's title, in the public Documents
     * directory, and returns it. Books with the same title share one file, so the second finds the
     * first one's text. A failure to create it becomes a RuntimeException.
     */
    public static File createTxtFile(String originFilePath) {
        File documentsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File targetTxtFile = new File(documentsDirectory, getBookName(originFilePath) + ".txt");
        if (!targetTxtFile.exists()) {
            try {
                targetTxtFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return targetTxtFile;
    }

    /**
     * Folder and extension are stripped before the title is looked for.
     */
    public static String getBookName(String originFilePath) {
        String fileName = FilenameUtils.getBaseName(new File(originFilePath).getName());
        // Non-greedy, so only the first 《…》 pair counts. A name such as "x《Dune》y" gives "Dune";
        // otherwise the base name is returned unchanged.
        Pattern p = Pattern.compile("《(.*?)》");
        Matcher m = p.matcher(fileName);
        if (m.find()) {
            return m.group(1);
        } else {
            return fileName;
        }
    }
}
