// Stand-in for the Bukkit API: a plug-in's settings, read and written as YAML, with dotted paths into sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private final Map<String, Object> values;
	public YamlConfiguration(InputStream in){
		Map<String, Object> loaded = in == null ? null : new Yaml().load(in);
		values = loaded == null ? new LinkedHashMap<String, Object>() : loaded;
	}
	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path, boolean create){
		Map<String, Object> section = values;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1 && section != null; i++){
			Object inner = section.get(keys[i]);
			if(!(inner instanceof Map) && create){
				inner = new LinkedHashMap<String, Object>();
				section.put(keys[i], inner);
			}
			section = inner instanceof Map ? (Map<String, Object>)inner : null;
		}
		return section;
	}
	private Object get(String path){
		Map<String, Object> section = section(path, false);
		return section == null ? null : section.get(path.substring(path.lastIndexOf('.') + 1));
	}
	public void set(String path, Object value){
		// Setting null stores a null entry here, which save then writes out; Bukkit instead
		// removes the key.
		section(path, true).put(path.substring(path.lastIndexOf('.') + 1), value);
	}
	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	public int getInt(String path){
		Object value = get(path);
		// Missing values give 0 with no fallback; Bukkit would first use a default set on the
		// configuration.
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}
	public double getDouble(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number)value).doubleValue() : 0;
	}
	public void save(File file) throws IOException{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new FileWriter(file)){
			new Yaml(options).dump(values, out);
		}
	}
}
